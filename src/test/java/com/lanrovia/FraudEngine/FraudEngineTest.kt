package com.lanrovia.FraudEngine

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.cyravio.aladdin.idleUntil
import com.lanrovia.FraudEngine.Requests.EmailRequest
import com.lanrovia.FraudEngine.Requests.ProxyRequest
import com.lanrovia.FraudEngine.Results.EmailResult
import com.lanrovia.FraudEngine.Results.ProxyResult
import com.lanrovia.FraudEngine.Utilities.Fetch
import com.lanrovia.FraudEngine.Utilities.LanroViaException
import com.lanrovia.server.LanroViaServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.URLDecoder
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class FraudEngineTest {
    private val key = "k".repeat(64)

    @Before
    fun setUp() {
        LanroVia.instance = null
        LanroVia.getInstance().setAppKey(key)
    }

    @After
    fun forgetSetUp() {
        LanroVia.instance = null
    }

    @Test
    fun appKeyMustBe64CharactersAndOldKeyStays() {
        try {
            LanroVia.getInstance().setAppKey("short")
            fail()
        } catch (e: LanroViaException) {
            assertEquals("Invalid API key.", e.message)
        }
        assertEquals(key, LanroVia.getInstance().appKey)
    }

    @Test
    fun proxyCheckReturnsParsedResultOnMainThread() = withStandIn {
        val request = ProxyRequest()
        request.setIP("10.1.2.3")
        request.setUserLanguage("de-DE,de;q=0.9")
        var onMain = false
        val result = await<ProxyResult> { done ->
            Proxy.performFraudCheck(request) { onMain = Looper.myLooper() == Looper.getMainLooper(); done(it) }
        }
        assertTrue(onMain)
        assertEquals(true, result.success)
        assertEquals("10.1.2.3", result.host)
        assertEquals("DE", result.countryCode)
        assertEquals(true, result.mobile)
        assertEquals(0f, result.fraudScore)
        assertEquals(10, result.requestID.length)
    }

    @Test
    fun emailCheckReturnsParsedResultWithDates() = withStandIn {
        val request = EmailRequest()
        request.setEmail(" Someone@Gmail.com ")
        val result = await<EmailResult> { done -> Email.performFraudCheck(request) { done(it) } }
        assertEquals(true, result.success)
        assertEquals("someone@gmail.com", result.sanitizedEmail)
        assertEquals(true, result.valid)
        assertEquals(true, result.common)
        assertEquals(3, result.SMTPScore)
        assertEquals(LocalDate.now(), result.firstSeen.toLocalDate())
    }

    @Test
    fun formsCarryStrictnessSetFieldsAndCustomEntries() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("{}"))
        System.setProperty(Fetch.URL_PROPERTY, server.url("/api/").toString())
        LanroVia.getInstance().setStrictness(2)

        val proxy = ProxyRequest()
        proxy.setUserAgent("Agent/1")
        proxy.setTransactionStrictness(1)
        proxy.setCustom("order", "77")
        await<ProxyResult> { done -> Proxy.performFraudCheck(proxy) { done(it) } }
        val proxyCall = server.takeRequest()
        assertEquals("/api/mobileproxy/$key", proxyCall.path)
        assertEquals(
            mapOf("strictness" to "2", "user_agent" to "Agent/1", "mobile" to "true",
                "transaction_strictness" to "1", "order" to "77"),
            form(proxyCall.body.readUtf8())
        )

        val email = EmailRequest()
        email.setEmail("a@b.example")
        email.setFast(false)
        email.setTimeout(7)
        email.setCustom("email", "c@d.example")
        await<EmailResult> { done -> Email.performFraudCheck(email) { done(it) } }
        val emailCall = server.takeRequest()
        assertEquals("/api/mobileemail/$key", emailCall.path)
        assertEquals(
            "strictness=2&email=a%40b.example&fast=false&timeout=7&email=c%40d.example",
            emailCall.body.readUtf8()
        )
        server.shutdown()
    }

    @Test
    fun unparsableResultsKeepRawTextAndFail() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{\"message\":\"ok\",\"success\":true}"))
        System.setProperty(Fetch.URL_PROPERTY, server.url("/").toString())
        val result = await<ProxyResult> { done -> Proxy.performFraudCheck(ProxyRequest()) { done(it) } }
        assertEquals(false, result.success)
        assertEquals("{\"message\":\"ok\",\"success\":true}", result.raw)
        assertTrue(result.message.startsWith("Failure to connect or invalid result."))

        val email = JSONObject("{\"message\":\"ok\",\"first_name\":\"A\",\"deliverability\":\"high\",\"suggested_domain\":\"N/A\"}")
        for (flag in listOf("success", "valid", "timed_out", "disposable", "catch_all", "generic", "common", "dns_valid",
                "honeypot", "frequent_complainer", "suspect", "recent_abuse", "leaked")) email.put(flag, true)
        for (number in listOf("smtp_score", "overall_score", "fraud_score")) email.put(number, 1)
        email.put("first_seen", JSONObject().put("iso", "2020-05-01T10:00:00+02:00"))
        server.enqueue(MockResponse().setBody(email.toString()))
        val dated = await<EmailResult> { done -> Email.performFraudCheck(EmailRequest()) { done(it) } }
        assertEquals(false, dated.success)
        assertEquals(email.toString(), dated.raw)
        server.shutdown()
    }

    @Test
    fun connectionFailuresGiveTheirIds() {
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(Fetch.URL_PROPERTY, "http://127.0.0.1:$closedPort/")
        val refused = await<EmailResult> { done -> Email.performFraudCheck(EmailRequest()) { done(it) } }
        assertEquals("Connection failure. (ID: e00002)", refused.message)
        assertEquals(false, refused.success)

        System.setProperty(Fetch.URL_PROPERTY, "not a url")
        val unbuilt = await<ProxyResult> { done -> Proxy.performFraudCheck(ProxyRequest()) { done(it) } }
        assertEquals("Connection failure. (ID: e00001)", unbuilt.message)
    }

    @Test
    fun precheckNeedsKeyAndAsksForLocationWhenAllowed() {
        LanroVia.instance = null
        try {
            Proxy.performFraudCheck(ProxyRequest()) { fail() }
            fail()
        } catch (e: LanroViaException) {
        }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LanroVia.getInstance().setAppKey(key)
        LanroVia.getInstance().setActivity(activity)
        LanroVia.getInstance().setAllowLocationRequest(true)
        var called = false
        Email.performFraudCheck(EmailRequest()) { called = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
    }

    private fun withStandIn(test: () -> Unit) {
        val server = LanroViaServer.start(0)
        System.setProperty(Fetch.URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        try {
            test()
        } finally {
            server.stop(0)
        }
    }

    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        idleUntil { result != null }
        return result!!
    }

    private fun form(body: String) = body.split("&").associate {
        val (name, value) = it.split("=").map { part -> URLDecoder.decode(part, "UTF-8") }
        name to value
    }
}
