/*
 * Drives the blackjack screen through its real views under Robolectric: each test opens the game
 * with openGame, reads the ten dealt values with dealtPowers, taps player cards, then calls
 * playRound, which works out the dealer's draws and the expected score change and checks the
 * screen against them at fixed times. Cards one to five belong to the player and six to ten to the
 * dealer. Every wait is a main-looper idleFor, so timings in playRound must match the game's own
 * timers.
 */
package com.cyravio.aladdin.kgr

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DLG_DDI_RNM_LOM
import com.cyravio.aladdin.idleFor
import com.cyravio.aladdin.launcher
import com.cyravio.aladdin.lom.DlgDdiRnmLom
import com.cyravio.aladdin.shownFragment
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DlgDdiRnmKgrTest {
    /**
     * Maps each card-name drawable to its value, with J, Q, K and t as 11 to 14; a drawable
     * missing here makes getValue throw in dealtPowers.
     */
    private val powers = mapOf(
        R.drawable.img_dlg_ddi_name_kel_2 to 2, R.drawable.img_dlg_ddi_name_kel_3 to 3,
        R.drawable.img_dlg_ddi_name_kel_4 to 4, R.drawable.img_dlg_ddi_name_kel_5 to 5,
        R.drawable.img_dlg_ddi_name_kel_6 to 6, R.drawable.img_dlg_ddi_name_kel_7 to 7,
        R.drawable.img_dlg_ddi_name_kel_8 to 8, R.drawable.img_dlg_ddi_name_kel_9 to 9,
        R.drawable.img_dlg_ddi_name_kel_10 to 10, R.drawable.img_dlg_ddi_name_kel_j to 11,
        R.drawable.img_dlg_ddi_name_kel_q to 12, R.drawable.img_dlg_ddi_name_kel_k to 13,
        R.drawable.img_dlg_ddi_name_kel_t to 14
    )
    /**
     * Set by openGame so the last test can step the same activity through pause, stop and destroy.
     */
    private lateinit var app: ActivityController<Activity>

    /** As with the animator duration scale off on a device: card moves finish at once, timers keep their times. */
    @Before
    fun animationsOff() = ValueAnimator.setDurationScale(0f)

    @Test
    fun tappedCardsAreDealtAndRoundSettlesIntoSavedScore() {
        val game = openGame()
        val cards = dealtPowers(game)
        // A tapped card's back goes away and its face becomes opaque; card three, untapped, stays
        // visible.
        game.card(1).performClick()
        game.card(2).performClick()
        idleFor(1000)
        assertEquals(View.GONE, game.card(1).visibility)
        assertEquals(1f, game.face(1).alpha)
        assertEquals(1f, game.face(2).alpha)
        assertEquals(View.VISIBLE, game.card(3).visibility)

        // The player holds the first two values, for example 9 and 8 giving 17.
        val delta = playRound(game, cards, cards[0] + cards[1]).first
        val score = game.findViewById<TextView>(R.id.vetDlgDdiScoreMkb).text.toString()
        assertEquals(delta.toString(), score)
        assertEquals(delta, prefs().getInt("saved_dlg_ddi_score_mkb", 0))

        // A fresh launch must read the score saved by the round above.
        val again = openGame()
        assertEquals(score, again.findViewById<TextView>(R.id.vetDlgDdiScoreMkb).text.toString())
    }

    @Test
    fun cardsTakenOutOfOrderAreTheOnesTurnedBack() {
        val game = openGame()
        val cards = dealtPowers(game)
        // Taking card three alone makes the hand just cards[2].
        game.card(3).performClick()
        idleFor(1000)
        playRound(game, cards, cards[2])
        assertEquals(View.GONE, game.face(3).visibility)
    }

    @Test
    fun everyFifthDealerWinShowsGhostAndEverySixthRoundAnAd() {
        val game = openGame()
        val adsBefore = InterstitialAd.showCount
        var dealerWins = 0
        var rounds = 0
        // Player total 0 never busts, so each round is a dealer win (-1) unless the dealer goes
        // over 21 (+1).
        while (rounds < 6 || dealerWins < 5) {
            val (delta, ghostShown) = playRound(game, dealtPowers(game), 0)
            if (delta < 0) dealerWins++
            assertEquals(delta < 0 && dealerWins % 5 == 0, ghostShown)
            rounds++
            assertEquals(adsBefore + rounds / 6, InterstitialAd.showCount)
            assertTrue("no ghost in 30 rounds", rounds < 30)
        }
    }

    @Test
    fun infoPanelPausesControlsAndQuitMidRoundFinishes() {
        val game = openGame()
        val panel = game.findViewById<View>(R.id.dlgDdiTlo2)
        val enough = game.findViewById<View>(R.id.dlgDdiEnoughKel)
        assertEquals(View.GONE, panel.visibility)
        game.findViewById<View>(R.id.dlgDdiInfoKel).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        // While the panel is open, Enough and both ends of the player's row are disabled.
        assertFalse(enough.isEnabled || game.card(1).isEnabled || game.card(5).isEnabled)
        game.findViewById<View>(R.id.dlgDdiCloseKel).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertTrue(enough.isEnabled && game.card(1).isEnabled && game.card(5).isEnabled)
        assertTrue(enough.isClickable && game.card(1).isClickable && game.card(5).isClickable)

        // Starts a round so that Quit is pressed mid-round.
        enough.performClick()
        game.findViewById<View>(R.id.dlgDdiQuitKel).performClick()
        assertTrue(DLG_DDI_RNM_LOM.isFinishing)
        // Idling after destroy lets the unfinished round's timers run against a gone activity.
        app.pause().stop().destroy()
        idleFor(10_000)
    }

    /**
     * Taps Enough and runs the round to its end. Checks that the dealer drew from card six while
     * under 15, five cards at most, and that the score moved by the settled result, which it
     * returns with whether the ghost showed.
     */
    private fun playRound(game: View, cards: List<Int>, player: Int): Pair<Int, Boolean> {
        // Dealer draws while under 15, capped at five cards: with 6, 5 and 4 the total is 15 after
        // three cards, so drawn is 3.
        var dealer = cards[5]
        var drawn = 1
        while (dealer < 15 && drawn < 5) dealer += cards[5 + drawn++]
        // Busting both sides or a tie gives 0; for player 17 against dealer 15 the delta is +1.
        val delta = when {
            player <= 21 && (dealer > 21 || player > dealer) -> 1
            dealer <= 21 && (player > 21 || dealer > player) -> -1
            else -> 0
        }
        val scoreView = game.findViewById<TextView>(R.id.vetDlgDdiScoreMkb)
        val before = scoreView.text.toString().toInt()

        game.findViewById<View>(R.id.dlgDdiEnoughKel).performClick()
        // Dealer cards turn one per second, but a full five-card hand is given 5000 ms.
        val turned = if (drawn == 5) 5000L else drawn * 1000L
        idleFor(turned + 600)
        // Only the first drawn dealer faces may be visible and opaque; for drawn 3, cards six to
        // eight.
        for (n in 6..10) assertEquals("dealer card $n", n < 6 + drawn, game.face(n).run { visibility == View.VISIBLE && alpha == 1f })
        // The score changes only after this further wait.
        idleFor(2000)
        assertEquals(before + delta, scoreView.text.toString().toInt())
        val ghostShown = game.findViewById<ImageView>(R.id.dlgDdiGhostKel).visibility == View.VISIBLE
        // After this pause the game takes taps again.
        idleFor(3100)
        assertTrue(game.findViewById<View>(R.id.dlgDdiEnoughKel).isClickable)
        return delta to ghostShown
    }

    private fun dealtPowers(game: View) = (1..10).map { n ->
        val name = game.findViewById<ImageView>(id("nameDlgDdiKel${n}Top"))
        // Robolectric's createdFromResId tells which drawable the top name image was set from.
        powers.getValue(shadowOf(name.drawable).createdFromResId)
    }

    private fun openGame(): View {
        // commit writes before launch, so the loading screen finds the stored ray id "none" and
        // routes to the game.
        prefs().edit().putString("dlgDdiRayIdMkb", "none").commit()
        app = launcher().setup()
        // Long enough for the loading screen to hand over to the game fragment.
        idleFor(1986)
        val activity = app.get() as DlgDdiRnmLom
        return (activity.shownFragment() as DlgDdiRnmKgr).requireView()
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun id(name: String) =
        RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "com.cyravio.aladdin")

    private fun View.card(n: Int) = findViewById<ImageView>(id("sckDlgDdiKel$n"))

    private fun View.face(n: Int) = findViewById<View>(id("idmDlgDdiKel$n"))
}
