/*
 * Runs a card game against a dealer: the player taps face-down cards one to five to add their
 * power to a hand total, then taps a stop control, and the dealer draws from cards six to ten
 * until its total reaches 15. setupGame, called from onViewCreated, loads the saved score and
 * works out the card slots on screen. It then calls dealNewRound, which shuffles a 52-card deck
 * into the ten card fields and paints their faces. dealCard and dealDealerRound only add to the
 * totals and mark progress in view state and in secondRowStep. A chain of delayed posts on one
 * main-thread handler then flips the cards, scores the round, turns everything back and deals
 * again. After every sixth scored round an interstitial ad is shown if one has loaded.
 */
package com.cyravio.aladdin.kgr

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.cyravio.aladdin.R
import com.cyravio.aladdin.dlgddi.storage.DLG_DDI_RNM_LOM
import com.cyravio.aladdin.kgr.fus.DlgDdiKel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.util.Random

/**
 * Holds all game state in fields and all timing in one handler, so every step runs on the main
 * thread and shares these fields without locking.
 */
class DlgDdiRnmKgr :
    Fragment(R.layout.kgr_dlg_ddi_rnm) {

    /**
     * Filled by buildDeck and emptied by the shuffle loop in dealNewRound, so it is empty between
     * rounds; buildDeck appends, so it relies on that.
     */
    private val deck = arrayListOf<DlgDdiKel>()
    /**
     * Cards one to five are the player's and six to ten the dealer's. All ten are set from the
     * first ten shuffled cards in dealNewRound, so the !! in the deal methods holds once setupGame
     * has run.
     */
    private var card1: DlgDdiKel? =
        null
    private var card2: DlgDdiKel? =
        null
    private var card3: DlgDdiKel? =
        null
    private var card4: DlgDdiKel? =
        null
    private var card5: DlgDdiKel? =
        null
    private var card6: DlgDdiKel? =
        null
    private var card7: DlgDdiKel? =
        null
    private var card8: DlgDdiKel? =
        null
    private var card9: DlgDdiKel? =
        null
    private var card10: DlgDdiKel? =
        null
    /**
     * Loaded from preferences and moved by one for each round won or lost; nothing bounds it, so
     * it can go below zero.
     */
    private var score = 0
    private val prefsKey = "saved_dlg_ddi_score_mkb"
    /**
     * Created once in setupGame and reused for every save; it is null until then, so updateScore
     * depends on setupGame having run first.
     */
    private var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Sum of the power of the dealer cards drawn this round; resetRound zeroes it.
     */
    private var dealerTotal = 0
    /**
     * Sum of the power of the player cards taken this round; for example a 10 and a K give 10 + 13
     * = 23.
     */
    private var handTotal = 0
    /**
     * Vertical offset of the player row, one third of the screen width plus 130; a 1080 px wide
     * screen gives 360 + 130 = 490.
     */
    private var rowY = 0f
    /**
     * Player slot offsets step 80 px to the right from a third of the width to the left; at 1080
     * px they run -330, -250, -170, -90 and -10.
     */
    private var slot1X = 0f
    private var slot2X = 0f
    private var slot3X = 0f
    private var slot4X = 0f
    private var slot5X = 0f
    /**
     * Dealer slot offsets step 80 px to the left from a third of the width to the right; at 1080
     * px they run 330, 250, 170, 90 and 10.
     */
    private var slot6X = 0f
    private var slot7X = 0f
    private var slot8X = 0f
    private var slot9X = 0f
    private var slot10X = 0f
    /**
     * Mirror of rowY, so dealer cards move up by the same amount the player cards move down, -490
     * at 1080 px.
     */
    private var slotBottomY = 0f
    /**
     * Offset every card is moved to when turned back at the end of a round; at 1080 px it is 1080
     * / 20 - 55 = -1.
     */
    private var cardCenterX = 0f
    /**
     * Null until a load succeeds, and set back to null as soon as an ad is shown.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Runs the timed steps of a round; whatever is still pending is dropped with the view.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The back and face view of each player card, one to five.
     */
    private val playerCards = listOf(
        R.id.sckDlgDdiKel1 to R.id.idmDlgDdiKel1,
        R.id.sckDlgDdiKel2 to R.id.idmDlgDdiKel2,
        R.id.sckDlgDdiKel3 to R.id.idmDlgDdiKel3,
        R.id.sckDlgDdiKel4 to R.id.idmDlgDdiKel4,
        R.id.sckDlgDdiKel5 to R.id.idmDlgDdiKel5
    )
    /**
     * Counts scored rounds since the last ad check that reached six.
     */
    private var roundCount = 0

    /**
     * Reapplies the same hidden-bar flags as onViewCreated each time the fragment resumes, such as
     * on return from the ad screen.
     */
    override fun onResume() {
        super.onResume()

        DLG_DDI_RNM_LOM.window.decorView.apply {
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * Drops every pending round step before the view goes away; those steps call requireView,
     * which throws once there is no view.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Sets up the screen, then the game, then the listeners, so prefsEditor and all ten cards
     * exist before any tap can reach them.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Locks the host activity to portrait, which the slot offsets computed from screen width
        // assume.
        DLG_DDI_RNM_LOM.apply {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        DLG_DDI_RNM_LOM.apply {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        DLG_DDI_RNM_LOM.window.decorView.apply {
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        // Must run after the view exists, because it writes the score text and paints card faces
        // through requireView.
        setupGame()

        // Each player back view deals only its own card; the listeners are independent, so cards
        // can be taken in any order.
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel5).also {
            it.setOnClickListener { this.dealCard5() }
        }

        requireView().findViewById<TextView>(R.id.dlgDdiCloseKel).also {
            it.setOnClickListener { this.hideInfoPanel() }
        }

        requireView().findViewById<TextView>(R.id.dlgDdiEnoughKel).also {
            // Ends the player's turn and starts the dealer's.
            it.setOnClickListener { this.dealDealerRound() }
        }

        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel2).also {
            it.setOnClickListener { this.dealCard2() }
        }

        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel1).also {
            it.setOnClickListener { this.dealCard1() }
        }

        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel4).also {
            it.setOnClickListener { this.dealCard4() }
        }

        requireView().findViewById<FrameLayout>(R.id.dlgDdiInfoKel).also {
            // Opens the info panel, which locks the game controls until it is closed.
            it.setOnClickListener { this.showInfoPanel() }
        }

        requireView().findViewById<FrameLayout>(R.id.dlgDdiQuitKel).also {
            it.setOnClickListener { this.quitGame() }
        }

        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel3).also {
            it.setOnClickListener { this.dealCard3() }
        }

    }

    /**
     * Dealer cards drawn this round, 1 to 5; it decides which dealer views are turned back. Taken
     * player cards are known by their views.
     */
    private var secondRowStep = 0

    /**
     * Counts dealer wins; player wins do not reset it. On the fifth it goes back to 0 and the
     * ghost animation plays.
     */
    private var ghostCounter = 0

    /**
     * Undoes showInfoPanel.
     */
    private fun hideInfoPanel() {

        // Close stays unclickable until showInfoPanel makes it clickable again.
        requireView().findViewById<TextView>(R.id.dlgDdiCloseKel).isClickable = false

        requireView().findViewById<FrameLayout>(R.id.dlgDdiTlo2).visibility = View.GONE

        // Makes the info control usable again; showInfoPanel turned it off so the panel cannot be
        // opened twice.
        requireView().findViewById<FrameLayout>(R.id.dlgDdiInfoKel).isClickable = true

        // The panel only disabled the controls. Their isClickable is the round's own record, so a
        // dealt card or a running dealer turn stays locked.
        for ((back, _) in playerCards)
            requireView().findViewById<ImageView>(back).isEnabled = true

        // Only isEnabled is restored, so a stop control made unclickable by a running dealer turn
        // still ignores taps.
        requireView().findViewById<TextView>(R.id.dlgDdiEnoughKel).isEnabled = true
    }

    /**
     * Uses isEnabled, so a disabled card gets no clicks whatever its isClickable says, and the
     * isClickable record of taken cards is left as it was.
     */
    private fun disableCardClicks() {
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel1).isEnabled = false
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel2).isEnabled = false
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel3).isEnabled = false
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel4).isEnabled = false
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel5).isEnabled = false
    }

    /**
     * Sets isClickable, the record of taken cards, back to true for all five, so every player card
     * can be taken again in the new round.
     */
    private fun enableCardClicks() {
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel1).isClickable = true
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel2).isClickable = true
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel3).isClickable = true
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel4).isClickable = true
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel5).isClickable = true
    }

    /**
     * Locks the stop control and all player cards through isEnabled while the panel dlgDdiTlo2 is
     * up, then makes close clickable.
     */
    private fun showInfoPanel() {
        requireView().findViewById<FrameLayout>(R.id.dlgDdiInfoKel).isClickable = false
        requireView().findViewById<TextView>(R.id.dlgDdiEnoughKel).isEnabled = false
        disableCardClicks()

        requireView().findViewById<FrameLayout>(R.id.dlgDdiTlo2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.dlgDdiCloseKel).isClickable = true
    }

    private fun quitGame() {
        // Turned off first, so a second tap while the activity is finishing does nothing.
        requireView().findViewById<FrameLayout>(R.id.dlgDdiQuitKel).isClickable = false
        DLG_DDI_RNM_LOM.finish()
    }

    /**
     * At most one branch can apply: a player win needs handTotal > dealerTotal with handTotal ≤ 21
     * or the dealer over 21, and a dealer win needs the mirror of that. Equal totals, or a case
     * where both are over 21, change nothing. For example, hand 19 against dealer 17 wins (18 ≤ 19
     * ≤ 21). Hand 12 against dealer 23 also wins. Hand 0 against dealer 16 loses, and hand 25
     * against dealer 23 leaves the score alone.
     */
    private fun updateScore() {

        // Player wins
        if (
            dealerTotal + 1 <= handTotal && handTotal <= 21
            || dealerTotal > handTotal && dealerTotal > 21 && handTotal <= 21
        ) {
            // The score text and the saved value are updated together, so the screen and
            // preferences agree.
            score++
            requireView().findViewById<TextView>(R.id.vetDlgDdiScoreMkb).text = score.toString()
            prefsEditor!!.putInt(prefsKey, score)
            // apply writes in the background and does not report failure.
            prefsEditor!!.apply()
        }

        // Dealer wins
        if (
            handTotal + 1 <= dealerTotal && dealerTotal <= 21
            || handTotal > dealerTotal && handTotal > 21 && dealerTotal <= 21
        ) {
            score--
            requireView().findViewById<TextView>(R.id.vetDlgDdiScoreMkb).text = score.toString()
            prefsEditor!!.putInt(prefsKey, score)
            prefsEditor!!.apply()

            // Only dealer wins reach this counter.
            ghostCounter++
            if (ghostCounter >= 5) {
                ghostCounter = 0
                // The ghost grows to 3.6 times its size while fading to clear over 1499 ms, both
                // animations running at once.
                requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).animate().scaleX(3.6f)
                    .scaleY(3.6f).setDuration(1499).start()
                requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).animate().alpha(0.0f)
                    .setDuration(1499).start()
                // After the same 1499 ms the ghost snaps back to full size and opacity and is
                // hidden again, so its next showing starts from the same state.
                handler.postDelayed({
                    requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).animate().scaleX(1.0f)
                        .scaleY(1.0f).setDuration(0).start()
                    requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).animate().alpha(1.0f)
                        .setDuration(0).start()
                    requireView().findViewById<ImageView>(R.id.dlgDdiGhostKel).visibility =
                        View.GONE
                }, 1499)
            }
        }
    }

    /**
     * The editor is kept in a field and applied later in updateScore, which is why the lint
     * warning about an unapplied editor is suppressed here.
     */
    @SuppressLint("CommitPrefEdits")
    private fun setupGame() {

        // The hosting activity is the context; the default preferences keep the score across
        // launches.
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(DLG_DDI_RNM_LOM)
        prefsEditor = defaultPrefs.edit()
        // A first launch has no saved value and starts at 0.
        score = defaultPrefs.getInt(prefsKey, 0)
        requireView().findViewById<TextView>(R.id.vetDlgDdiScoreMkb).text = score.toString()

        // Starts loading the first ad early so one may be ready by the sixth round.
        loadInterstitial()

        // The screen width in pixels sets every card offset below.
        val defaultDisplay = DLG_DDI_RNM_LOM.windowManager.defaultDisplay
        val size = Point()
        defaultDisplay.getSize(size)

        val screenWidth = size.x
        // Integer division: 1080 gives 360, and 1081 also gives 360.
        val third = screenWidth / 3
        val negativeThird = -(third.toFloat())

        rowY = third.toFloat() + 130f
        slotBottomY = -(third.toFloat()) - 130f

        slot1X = negativeThird + 30f
        slot2X = negativeThird + 110f
        slot3X = negativeThird + 190f
        slot4X = negativeThird + 270f
        slot5X = negativeThird + 350f

        slot6X = third.toFloat() - 30f
        slot7X = third.toFloat() - 110f
        slot8X = third.toFloat() - 190f
        slot9X = third.toFloat() - 270f
        slot10X = third.toFloat() - 350f

        // The division happens on integers before the conversion, so 1080 / 20 = 54 and then 54 -
        // 55 = -1.
        cardCenterX = (screenWidth / 20).toFloat() - 55

        // Deals the first round; later rounds come through resetRound.
        dealNewRound()
    }

    /**
     * Shuffles by taking a random remaining card each time, so each card is equally likely at
     * every pick. Only the first ten of the 52 are used. Their faces are painted now, while the
     * face views are still transparent or covered by the backs.
     */
    private fun dealNewRound() {
        buildDeck()
        val shuffledDeck = arrayListOf<DlgDdiKel>()
        val random = Random()
        // Emptying deck here is what lets buildDeck start from nothing next round.
        while (deck.size > 0) {
            val index = random.nextInt(deck.size)
            shuffledDeck.add(deck[index])
            deck.removeAt(index)
        }
        // 52 cards are always built, so indices 0 to 9 always exist.
        card1 = shuffledDeck[0]
        card2 = shuffledDeck[1]
        card3 = shuffledDeck[2]
        card4 = shuffledDeck[3]
        card5 = shuffledDeck[4]
        card6 = shuffledDeck[5]
        card7 = shuffledDeck[6]
        card8 = shuffledDeck[7]
        card9 = shuffledDeck[8]
        card10 = shuffledDeck[9]

        // Each card's suit and name images go to the six face views of its own slot.
        card1?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel1Top),
                requireView().findViewById(R.id.suitDlgDdiKel1Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel1Center),
                requireView().findViewById(R.id.nameDlgDdiKel1Top),
                requireView().findViewById(R.id.nameDlgDdiKel1Bottom)
            )
        }
        card2?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel2Top),
                requireView().findViewById(R.id.suitDlgDdiKel2Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel2Center),
                requireView().findViewById(R.id.nameDlgDdiKel2Top),
                requireView().findViewById(R.id.nameDlgDdiKel2Bottom)
            )
        }
        card3?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel3Top),
                requireView().findViewById(R.id.suitDlgDdiKel3Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel3Center),
                requireView().findViewById(R.id.nameDlgDdiKel3Top),
                requireView().findViewById(R.id.nameDlgDdiKel3Bottom)
            )
        }
        card4?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel4Top),
                requireView().findViewById(R.id.suitDlgDdiKel4Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel4Center),
                requireView().findViewById(R.id.nameDlgDdiKel4Top),
                requireView().findViewById(R.id.nameDlgDdiKel4Bottom)
            )
        }
        card5?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel5Top),
                requireView().findViewById(R.id.suitDlgDdiKel5Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel5Center),
                requireView().findViewById(R.id.nameDlgDdiKel5Top),
                requireView().findViewById(R.id.nameDlgDdiKel5Bottom)
            )
        }
        card6?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel6Top),
                requireView().findViewById(R.id.suitDlgDdiKel6Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel6Center),
                requireView().findViewById(R.id.nameDlgDdiKel6Top),
                requireView().findViewById(R.id.nameDlgDdiKel6Bottom)
            )
        }
        card7?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel7Top),
                requireView().findViewById(R.id.suitDlgDdiKel7Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel7Center),
                requireView().findViewById(R.id.nameDlgDdiKel7Top),
                requireView().findViewById(R.id.nameDlgDdiKel7Bottom)
            )
        }
        card8?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel8Top),
                requireView().findViewById(R.id.suitDlgDdiKel8Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel8Center),
                requireView().findViewById(R.id.nameDlgDdiKel8Top),
                requireView().findViewById(R.id.nameDlgDdiKel8Bottom)
            )
        }
        card9?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel9Top),
                requireView().findViewById(R.id.suitDlgDdiKel9Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel9Center),
                requireView().findViewById(R.id.nameDlgDdiKel9Top),
                requireView().findViewById(R.id.nameDlgDdiKel9Bottom)
            )
        }
        card10?.let {
            setCardFaces(
                it,
                requireView().findViewById(R.id.suitDlgDdiKel10Top),
                requireView().findViewById(R.id.suitDlgDdiKel10Bottom),
                requireView().findViewById(R.id.suitDlgDdiKel10Center),
                requireView().findViewById(R.id.nameDlgDdiKel10Top),
                requireView().findViewById(R.id.nameDlgDdiKel10Bottom)
            )
        }
    }

    /**
     * Used when the dealer drew all five cards: it turns dealer cards six to ten face up. It then
     * runs the end-of-round steps that each branch of dealDealerRound repeats.
     */
    private fun flipOpeningCards() {
        flipCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel6),
            requireView().findViewById(R.id.idmDlgDdiKel6)
        )
        flipCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel7),
            requireView().findViewById(R.id.idmDlgDdiKel7)
        )
        flipCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel8),
            requireView().findViewById(R.id.idmDlgDdiKel8)
        )
        flipCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel9),
            requireView().findViewById(R.id.idmDlgDdiKel9)
        )
        flipCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel10),
            requireView().findViewById(R.id.idmDlgDdiKel10)
        )

        // 2500 ms lets the 1000 ms flips finish and leaves the result on screen. updateScore must
        // read the totals before the reset that revealPlayerCards posts for 1500 ms later.
        handler.postDelayed({
            updateScore()
            revealPlayerCards()
            // A further 3000 ms passes before the round is counted, after the new deal from
            // revealPlayerCards is under way.
            handler.postDelayed({
                roundCount++
                checkInterstitialAd()
            }, 3000)
        }, 2500)
    }

    /**
     * Marking the back unclickable is how the card is recorded as taken: it blocks a second tap
     * and is read by dealDealerRound and revealPlayerCards.
     */
    private fun dealCard1() {
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel1).isClickable = false
        revealCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel1),
            requireView().findViewById(R.id.idmDlgDdiKel1),
            slot1X, rowY
        )
        // Power runs 2 to 14, so taking all five cards can add up to 70.
        handTotal += card1!!.power

    }

    private fun dealCard2() {
        // Same as dealCard1 for the second card and slot.
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel2).isClickable = false
        revealCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel2),
            requireView().findViewById(R.id.idmDlgDdiKel2),
            slot2X, rowY
        )
        handTotal += card2!!.power

    }

    private fun dealCard3() {
        // Same as dealCard1 for the third card and slot.
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel3).isClickable = false
        revealCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel3),
            requireView().findViewById(R.id.idmDlgDdiKel3),
            slot3X, rowY
        )
        handTotal += card3!!.power

    }

    private fun dealCard4() {
        // Same as dealCard1 for the fourth card and slot.
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel4).isClickable = false
        revealCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel4),
            requireView().findViewById(R.id.idmDlgDdiKel4),
            slot4X, rowY
        )
        handTotal += card4!!.power

    }

    private fun dealCard5() {
        // Same as dealCard1 for the fifth card and slot.
        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel5).isClickable = false
        revealCardPair(
            requireView().findViewById(R.id.sckDlgDdiKel5),
            requireView().findViewById(R.id.idmDlgDdiKel5),
            slot5X, rowY
        )
        handTotal += card5!!.power

    }

    // The dealer keeps drawing while the total is below 15
    private fun dealDealerRound() {
        // Stays unclickable through the whole dealer turn and scoring; revealPlayerCards sets it
        // back 3000 ms after the cards start turning back.
        requireView().findViewById<TextView>(R.id.dlgDdiEnoughKel).isClickable = false

        // Hides the face-down player card views not taken this round. Cards may be taken in any
        // order, and dealCard made each taken one unclickable.
        for ((back, _) in playerCards) {
            val card = requireView().findViewById<ImageView>(back)
            if (card.isClickable) card.visibility = View.GONE
        }

        // The dealer always takes the first card, so dealerTotal is at least 2 before any further
        // check. Each further draw waits 1000 ms so the 750 ms slide of the card before it has
        // finished.
        animateCardSlide(
            requireView().findViewById(R.id.sckDlgDdiKel6),
            requireView().findViewById(R.id.idmDlgDdiKel6),
            slot6X, slotBottomY
        )
        // card6 was set by dealNewRound, so the !! holds.
        dealerTotal += card6!!.power
        // secondRowStep counts dealer cards drawn; revealPlayerCards reads it to know which dealer
        // views to turn back.
        secondRowStep++

        handler.postDelayed({
            // No card has more than 14 power, so after one card this check always passes and the
            // dealer always takes at least two cards.
            if (dealerTotal < 15) {
                animateCardSlide(
                    requireView().findViewById(R.id.sckDlgDdiKel7),
                    requireView().findViewById(R.id.idmDlgDdiKel7),
                    slot7X, slotBottomY
                )
                dealerTotal += card7!!.power
                secondRowStep++

                handler.postDelayed({
                    // For example, 9 + 4 = 13 draws card8, while 9 + 8 = 17 stops here with
                    // secondRowStep at 2.
                    if (dealerTotal < 15) {
                        animateCardSlide(
                            requireView().findViewById(R.id.sckDlgDdiKel8),
                            requireView().findViewById(R.id.idmDlgDdiKel8),
                            slot8X, slotBottomY
                        )
                        dealerTotal += card8!!.power
                        secondRowStep++

                        handler.postDelayed({
                            // With three cards drawn, the dealer draws a fourth only while below
                            // 15.
                            if (dealerTotal < 15) {
                                animateCardSlide(
                                    requireView().findViewById(R.id.sckDlgDdiKel9),
                                    requireView().findViewById(R.id.idmDlgDdiKel9),
                                    slot9X, slotBottomY
                                )
                                dealerTotal += card9!!.power
                                secondRowStep++

                                handler.postDelayed({
                                    // Below 15 after four cards the dealer takes the fifth
                                    // whatever its value, since there is no sixth card.
                                    if (dealerTotal < 15) {
                                        animateCardSlide(
                                            requireView().findViewById(R.id.sckDlgDdiKel10),
                                            requireView().findViewById(R.id.idmDlgDdiKel10),
                                            slot10X, slotBottomY
                                        )
                                        dealerTotal += card10!!.power
                                        secondRowStep++

                                        handler.postDelayed({
                                            flipOpeningCards()
                                        }, 1000)
                                    } else {
                                        // The dealer stopped at four cards, so the unused tenth
                                        // back is hidden and the four drawn cards are turned over.
                                        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel10).visibility =
                                            View.GONE

                                        flipCardPair(
                                            requireView().findViewById(R.id.sckDlgDdiKel6),
                                            requireView().findViewById(R.id.idmDlgDdiKel6)
                                        )
                                        flipCardPair(
                                            requireView().findViewById(R.id.sckDlgDdiKel7),
                                            requireView().findViewById(R.id.idmDlgDdiKel7)
                                        )
                                        flipCardPair(
                                            requireView().findViewById(R.id.sckDlgDdiKel8),
                                            requireView().findViewById(R.id.idmDlgDdiKel8)
                                        )
                                        flipCardPair(
                                            requireView().findViewById(R.id.sckDlgDdiKel9),
                                            requireView().findViewById(R.id.idmDlgDdiKel9)
                                        )

                                        // Same end-of-round timing as flipOpeningCards: score
                                        // after 2500 ms, then count the round 3000 ms later.
                                        handler.postDelayed({
                                            updateScore()
                                            revealPlayerCards()
                                            handler.postDelayed({
                                                roundCount++
                                                checkInterstitialAd()

                                            }, 3000)
                                        }, 2500)
                                    }

                                }, 1000)
                            } else {
                                // The dealer stopped at three cards, so the ninth and tenth backs
                                // are hidden.
                                requireView().findViewById<ImageView>(R.id.sckDlgDdiKel9).visibility =
                                    View.GONE

                                requireView().findViewById<ImageView>(R.id.sckDlgDdiKel10).visibility =
                                    View.GONE

                                flipCardPair(
                                    requireView().findViewById(R.id.sckDlgDdiKel6),
                                    requireView().findViewById(R.id.idmDlgDdiKel6)
                                )
                                flipCardPair(
                                    requireView().findViewById(R.id.sckDlgDdiKel7),
                                    requireView().findViewById(R.id.idmDlgDdiKel7)
                                )
                                flipCardPair(
                                    requireView().findViewById(R.id.sckDlgDdiKel8),
                                    requireView().findViewById(R.id.idmDlgDdiKel8)
                                )

                                // Same end-of-round timing as flipOpeningCards.
                                handler.postDelayed({
                                    updateScore()
                                    revealPlayerCards()

                                    handler.postDelayed({

                                        roundCount++
                                        checkInterstitialAd()

                                    }, 3000)
                                }, 2500)
                            }

                        }, 1000)
                    } else {
                        // The dealer stopped at two cards, so backs eight to ten are hidden and
                        // only six and seven are flipped.
                        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel8).visibility = View.GONE

                        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel9).visibility = View.GONE

                        requireView().findViewById<ImageView>(R.id.sckDlgDdiKel10).visibility = View.GONE

                        flipCardPair(
                            requireView().findViewById(R.id.sckDlgDdiKel6),
                            requireView().findViewById(R.id.idmDlgDdiKel6)
                        )
                        flipCardPair(
                            requireView().findViewById(R.id.sckDlgDdiKel7),
                            requireView().findViewById(R.id.idmDlgDdiKel7)
                        )

                        // Same end-of-round timing as flipOpeningCards.
                        handler.postDelayed({
                            updateScore()
                            revealPlayerCards()

                            handler.postDelayed({
                                roundCount++
                                checkInterstitialAd()
                            }, 3000)
                        }, 2500)
                    }

                }, 1000)
            }
        }, 1000)
    }

    /**
     * Turns the round's cards back and moves them together, then after 1500 ms shows all backs,
     * deals a new round and spins the cards. After another 1500 ms it lets the player take cards
     * again.
     */
    private fun revealPlayerCards() {
        // Turns back only the player cards taken this round, whichever they were: dealCard made
        // each taken one unclickable. The rest were hidden by dealDealerRound.
        for ((back, face) in playerCards) {
            if (!requireView().findViewById<ImageView>(back).isClickable) {
                flipBackPair(
                    requireView().findViewById(back),
                    requireView().findViewById(face),
                    cardCenterX
                )
            }
        }

        // n dealer cards drawn means views six to 5 + n are turned back; for example, 3 turns back
        // six, seven and eight.
        when (secondRowStep) {
            5 -> {
                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel6),
                    requireView().findViewById(R.id.idmDlgDdiKel6),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel7),
                    requireView().findViewById(R.id.idmDlgDdiKel7),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel8),
                    requireView().findViewById(R.id.idmDlgDdiKel8),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel9),
                    requireView().findViewById(R.id.idmDlgDdiKel9),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel10),
                    requireView().findViewById(R.id.idmDlgDdiKel10),
                    cardCenterX
                )
            }
            4 -> {
                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel6),
                    requireView().findViewById(R.id.idmDlgDdiKel6),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel7),
                    requireView().findViewById(R.id.idmDlgDdiKel7),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel8),
                    requireView().findViewById(R.id.idmDlgDdiKel8),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel9),
                    requireView().findViewById(R.id.idmDlgDdiKel9),
                    cardCenterX
                )
            }
            3 -> {
                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel6),
                    requireView().findViewById(R.id.idmDlgDdiKel6),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel7),
                    requireView().findViewById(R.id.idmDlgDdiKel7),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel8),
                    requireView().findViewById(R.id.idmDlgDdiKel8),
                    cardCenterX
                )
            }
            2 -> {
                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel6),
                    requireView().findViewById(R.id.idmDlgDdiKel6),
                    cardCenterX
                )

                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel7),
                    requireView().findViewById(R.id.idmDlgDdiKel7),
                    cardCenterX
                )
            }
            1 -> {
                flipBackPair(
                    requireView().findViewById(R.id.sckDlgDdiKel6),
                    requireView().findViewById(R.id.idmDlgDdiKel6),
                    cardCenterX
                )
            }
        }

        // The new deal starts 1500 ms after the turn-back flips begin.
        handler.postDelayed({
            // Makes all ten backs visible again, including the ones dealDealerRound hid and the
            // ones the flips hid.
            showAllCards()
            // Repaints the faces of all ten slots with new cards.
            resetRound()
            spinAllCards()

            handler.postDelayed({
                // 1500 ms matches the spin length, so cards become clickable as the spin ends.
                enableCardClicks()
                // This is the only place that makes the stop control clickable again after a
                // dealer turn.
                requireView().findViewById<TextView>(R.id.dlgDdiEnoughKel).isClickable = true
            }, 1500)
        }, 1500)
    }

    /**
     * Zeroes both totals and the dealer count before dealing, since dealCard and dealDealerRound
     * only ever add to them.
     */
    private fun resetRound() {
        handTotal = 0
        dealerTotal = 0
        secondRowStep = 0
        // Painting faces here needs the zeroed totals, because the next taps start adding right
        // away.
        dealNewRound()
    }

    /**
     * Uses a zero-length animation, so each back is fully opaque at once.
     */
    private fun showAllCards() {
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel1))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel2))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel3))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel4))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel5))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel6))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel7))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel8))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel9))
        showCardImage(requireView().findViewById(R.id.sckDlgDdiKel10))
    }

    /**
     * Spins eleven views, including sckDlgDdiKel11, which no other method in this class touches.
     */
    private fun spinAllCards() {
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel1))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel2))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel3))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel4))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel5))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel6))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel7))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel8))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel9))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel10))
        spinCard(requireView().findViewById(R.id.sckDlgDdiKel11))
    }

    private fun showCardImage(cardImageView: ImageView) {
        val cardDuration = 0L
        cardImageView.visibility = View.VISIBLE
        cardImageView.animate().alpha(1.0f).setDuration(cardDuration).start()
    }

    /**
     * 1080 degrees is three full turns in 1500 ms.
     */
    private fun spinCard(cardImageView: ImageView) {
        val cardDuration = 1500L
        cardImageView.animate().rotation(1080.0f).setDuration(cardDuration).start()
        // The snap back to 0 is needed: with rotation left at 1080, the next
        // animate().rotation(1080) would have nothing to move.
        handler.postDelayed(
            { resetCardRotation(cardImageView) },
            cardDuration
        )
    }

    private fun resetCardRotation(cardImageView: ImageView) {
        val cardDuration = 0L
        cardImageView.animate().rotation(0.0f).setDuration(cardDuration).start()
    }

    /**
     * Appends 52 cards to deck: suits coded 1 to 4, each with thirteen cards of power 2 to 14 and
     * a matching name drawable. The suit codes are the ones setCardFaces checks.
     */
    private fun buildDeck() {
        val cross2 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_2,
            2
        )
        val cross3 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_3,
            3
        )
        val cross4 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_4,
            4
        )
        val cross5 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_5,
            5
        )
        val cross6 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_6,
            6
        )
        val cross7 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_7,
            7
        )
        val cross8 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_8,
            8
        )
        val cross9 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_9,
            9
        )
        val cross10 = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_10,
            10
        )
        // Cards above 10 carry powers 11 (J), 12 (Q), 13 (K) and 14 (T).
        val crossJ = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_j,
            11
        )
        val crossQ = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_q,
            12
        )
        val crossK = DlgDdiKel(
            1,
            R.drawable.img_dlg_ddi_name_kel_k,
            13
        )
        val crossT =
            DlgDdiKel(
                1,
                R.drawable.img_dlg_ddi_name_kel_t,
                14
            )
        deck.add(cross2)
        deck.add(cross3)
        deck.add(cross4)
        deck.add(cross5)
        deck.add(cross6)
        deck.add(cross7)
        deck.add(cross8)
        deck.add(cross9)
        deck.add(cross10)
        deck.add(crossJ)
        deck.add(crossQ)
        deck.add(crossK)
        deck.add(crossT)

        // Suit 2, the same thirteen names and powers.
        val heart2 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_2,
            2
        )
        val heart3 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_3,
            3
        )
        val heart4 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_4,
            4
        )
        val heart5 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_5,
            5
        )
        val heart6 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_6,
            6
        )
        val heart7 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_7,
            7
        )
        val heart8 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_8,
            8
        )
        val heart9 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_9,
            9
        )
        val heart10 = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_10,
            10
        )
        val heartJ = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_j,
            11
        )
        val heartQ = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_q,
            12
        )
        val heartK = DlgDdiKel(
            2,
            R.drawable.img_dlg_ddi_name_kel_k,
            13
        )
        val heartT =
            DlgDdiKel(
                2,
                R.drawable.img_dlg_ddi_name_kel_t,
                14
            )
        deck.add(heart2)
        deck.add(heart3)
        deck.add(heart4)
        deck.add(heart5)
        deck.add(heart6)
        deck.add(heart7)
        deck.add(heart8)
        deck.add(heart9)
        deck.add(heart10)
        deck.add(heartJ)
        deck.add(heartQ)
        deck.add(heartK)
        deck.add(heartT)

        // Suit 3, the same thirteen names and powers.
        val peak2 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_2,
            2
        )
        val peak3 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_3,
            3
        )
        val peak4 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_4,
            4
        )
        val peak5 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_5,
            5
        )
        val peak6 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_6,
            6
        )
        val peak7 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_7,
            7
        )
        val peak8 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_8,
            8
        )
        val peak9 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_9,
            9
        )
        val peak10 = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_10,
            10
        )
        val peakJ = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_j,
            11
        )
        val peakQ = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_q,
            12
        )
        val peakK = DlgDdiKel(
            3,
            R.drawable.img_dlg_ddi_name_kel_k,
            13
        )
        val peakT =
            DlgDdiKel(
                3,
                R.drawable.img_dlg_ddi_name_kel_t,
                14
            )
        deck.add(peak2)
        deck.add(peak3)
        deck.add(peak4)
        deck.add(peak5)
        deck.add(peak6)
        deck.add(peak7)
        deck.add(peak8)
        deck.add(peak9)
        deck.add(peak10)
        deck.add(peakJ)
        deck.add(peakQ)
        deck.add(peakK)
        deck.add(peakT)

        // Suit 4, the same thirteen names and powers.
        val tambourine2 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_2,
            2
        )
        val tambourine3 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_3,
            3
        )
        val tambourine4 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_4,
            4
        )
        val tambourine5 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_5,
            5
        )
        val tambourine6 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_6,
            6
        )
        val tambourine7 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_7,
            7
        )
        val tambourine8 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_8,
            8
        )
        val tambourine9 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_9,
            9
        )
        val tambourine10 = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_10,
            10
        )
        val tambourineJ = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_j,
            11
        )
        val tambourineQ = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_q,
            12
        )
        val tambourineK = DlgDdiKel(
            4,
            R.drawable.img_dlg_ddi_name_kel_k,
            13
        )
        val tambourineT =
            DlgDdiKel(
                4,
                R.drawable.img_dlg_ddi_name_kel_t,
                14
            )
        deck.add(tambourine2)
        deck.add(tambourine3)
        deck.add(tambourine4)
        deck.add(tambourine5)
        deck.add(tambourine6)
        deck.add(tambourine7)
        deck.add(tambourine8)
        deck.add(tambourine9)
        deck.add(tambourine10)
        deck.add(tambourineJ)
        deck.add(tambourineQ)
        deck.add(tambourineK)
        deck.add(tambourineT)
    }

    /**
     * Turns a card face up in place. Both views rotate from 180 to 0 degrees about Y over 1000 ms.
     * At 500 ms, when they are edge-on, the back is hidden and the face, left transparent by
     * animateCardSlide, is made opaque.
     */
    private fun flipCardPair(faceDown: View, faceUp: View) {
        val cardDuration = 1000L
        ObjectAnimator.ofFloat(faceDown, View.ROTATION_Y, 180.0f, 0.0f).setDuration(
            cardDuration
        ).start()
        ObjectAnimator.ofFloat(faceUp, View.ROTATION_Y, 180.0f, 0.0f).setDuration(cardDuration)
            .start()
        handler.postDelayed({
            faceDown.visibility = View.GONE
            faceUp.animate().alpha(1.0f).setDuration(0L).start()
        }, cardDuration / 2)
    }

    /**
     * Used for player cards: moves the pair to its slot and flips it over the same 1000 ms,
     * swapping back for face at the 500 ms midpoint.
     */
    private fun revealCardPair(faceDown: View, faceUp: View, xPos: Float, yPos: Float) {
        val cardDuration = 1000L
        faceDown.visibility = View.VISIBLE
        faceDown.animate().alpha(1.0f).setDuration(0L).start()
        faceDown.animate().translationX(xPos).setDuration(cardDuration).start()
        faceDown.animate().translationY(yPos).setDuration(cardDuration).start()
        ObjectAnimator.ofFloat(faceDown, View.ROTATION_Y, 180.0f, 0.0f).setDuration(
            cardDuration
        ).start()

        faceUp.visibility = View.VISIBLE
        // The face starts transparent under the back, so the card's value shows only after the
        // swap.
        faceUp.animate().alpha(0.0f).setDuration(0L).start()
        faceUp.animate().translationX(xPos).setDuration(cardDuration).start()
        faceUp.animate().translationY(yPos).setDuration(cardDuration).start()
        ObjectAnimator.ofFloat(faceUp, View.ROTATION_Y, 180.0f, 0.0f).setDuration(cardDuration)
            .start()

        handler.postDelayed({
            faceDown.visibility = View.GONE
            faceUp.animate().alpha(1.0f).setDuration(0L).start()
        }, cardDuration / 2)
    }

    /**
     * Used for dealer cards: only slides the pair to its slot over 750 ms. The face stays
     * transparent, so the dealer's cards stay hidden until flipCardPair.
     */
    private fun animateCardSlide(faceDown: View, faceUp: View, xPos: Float, yPos: Float) {
        val cardDuration = 750L
        faceDown.visibility = View.VISIBLE
        faceDown.animate().alpha(1.0f).setDuration(0L).start()
        faceDown.animate().translationX(xPos).setDuration(cardDuration).start()
        faceDown.animate().translationY(yPos).setDuration(cardDuration).start()

        faceUp.visibility = View.VISIBLE
        faceUp.animate().alpha(0.0f).setDuration(0L).start()
        faceUp.animate().translationX(xPos).setDuration(cardDuration).start()
        faceUp.animate().translationY(yPos).setDuration(cardDuration).start()
    }

    /**
     * Callers pass the back view as faceUp and the face view as faceDown. Both rotate from 0 to
     * 180 degrees over 750 ms, and at 375 ms the back is shown and the face hidden. After 750 ms
     * both move to translation (xPos, xPos) over 1000 ms.
     */
    private fun flipBackPair(faceUp: View, faceDown: View, xPos: Float) {
        val cardDuration = 750L
        ObjectAnimator.ofFloat(faceDown, View.ROTATION_Y, 0.0f, 180.0f).setDuration(
            cardDuration
        ).start()
        ObjectAnimator.ofFloat(faceUp, View.ROTATION_Y, 0.0f, 180.0f).setDuration(cardDuration)
            .start()

        handler.postDelayed({
            faceUp.visibility = View.VISIBLE
            faceUp.animate().alpha(1.0f).setDuration(0L).start()
            faceDown.visibility = View.GONE
        }, cardDuration / 2)

        handler.postDelayed({
            faceUp.animate().translationX(xPos).setDuration(1000).start()
            faceUp.animate().translationY(xPos).setDuration(1000).start()
            faceDown.animate().translationX(xPos).setDuration(1000).start()
            faceDown.animate().translationY(xPos).setDuration(1000).start()
        }, cardDuration)
    }

    /**
     * Suits 1 to 4 pick the suit drawable for the three suit images; any other value leaves them
     * as they were. The card's name drawable goes on both corner images.
     */
    private fun setCardFaces(
        card: DlgDdiKel,
        suitImageTop: ImageView,
        suitImageBottom: ImageView,
        suitImageCenter: ImageView,
        nameImageTop: ImageView,
        nameImageBottom: ImageView
    ) {
        if (card.suit == 1) {
            suitImageTop.setImageResource(R.drawable.img_dlg_ddi_suit_kel_cross)
            suitImageBottom.setImageResource(R.drawable.img_dlg_ddi_suit_kel_cross)
            suitImageCenter.setImageResource(R.drawable.img_dlg_ddi_suit_kel_cross)
        }
        if (card.suit == 2) {
            suitImageTop.setImageResource(R.drawable.img_dlg_ddi_suit_kel_heart)
            suitImageBottom.setImageResource(R.drawable.img_dlg_ddi_suit_kel_heart)
            suitImageCenter.setImageResource(R.drawable.img_dlg_ddi_suit_kel_heart)
        }
        if (card.suit == 3) {
            suitImageTop.setImageResource(R.drawable.img_dlg_ddi_suit_kel_peak)
            suitImageBottom.setImageResource(R.drawable.img_dlg_ddi_suit_kel_peak)
            suitImageCenter.setImageResource(R.drawable.img_dlg_ddi_suit_kel_peak)
        }
        if (card.suit == 4) {
            suitImageTop.setImageResource(R.drawable.img_dlg_ddi_suit_kel_tambourine)
            suitImageBottom.setImageResource(R.drawable.img_dlg_ddi_suit_kel_tambourine)
            suitImageCenter.setImageResource(R.drawable.img_dlg_ddi_suit_kel_tambourine)
        }

        nameImageTop.setImageResource(card.name)
        nameImageBottom.setImageResource(card.name)
    }

    /**
     * Loading runs in the background. Only a success stores the ad; a failed load leaves
     * interstitialAd unchanged.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            DLG_DDI_RNM_LOM, "ca-app-pub-0000000000000000/0000000000", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // The ad is kept until checkInterstitialAd shows it.
                    interstitialAd = ad
                }
            })
    }

    /**
     * Called once per scored round. On the sixth the counter goes back to 0 even when no ad has
     * loaded, so counting starts over and that chance is skipped.
     */
    private fun checkInterstitialAd() {
        if (roundCount >= 6) {
            roundCount = 0
            interstitialAd?.let { ad ->
                ad.show(DLG_DDI_RNM_LOM)
                // An ad shows only once, so the next one is loaded now.
                interstitialAd = null
                // The next load starts right after the show, ready for the next sixth round.
                loadInterstitial()
            }
        }
    }
}
