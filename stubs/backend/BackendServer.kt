/*
 * Stand-in for the app's REST backend (a hosted service that can't be had here): a small in-memory
 * server on 127.0.0.1, written from the app's Retrofit services and models. The API is under
 * /api/v2/ (the routes are in Api.kt); the caller is the account of the BOC_SESSION_KEY header.
 * JSON keys are UpperCamelCase, dates "yyyy-MM-dd'T'HH:mm:sszzz", errors a non-2xx status with
 * {"error": message, "errorCode": code}. It also serves the pages the app opens (/rules, /faq,
 * shared predictions /sharePro/{id}, group links /share/{code}) and the avatar and team images.
 * Each start() begins again from seed.json.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.imageio.ImageIO

object BackendServer {
    private var server: HttpServer? = null

    /** The data of the running server, fresh from the seed at each start. */
    lateinit var store: Store
        private set

    /** Starts the server on the port given as first argument (default 8089). */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: 8089
        start(port)
        println("Backend stand-in on http://localhost:$port/api/v2/")
    }

    /** Starts (or restarts) the server on 127.0.0.1:[port] with the seeded data. */
    @Synchronized
    fun start(port: Int) {
        stop()
        store = Store("http://localhost:$port")
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(store) { answer(exchange) }
        } catch (e: ApiError) {
            Reply(e.code.toInt(), obj("error" to e.message, "errorCode" to e.code))
        } catch (e: RuntimeException) {
            Reply(400, obj("error" to "Bad request: $e", "errorCode" to 400))
        }
        val bytes = when (val body = reply.body) {
            is ByteArray -> body
            else -> body.toString().toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange): Reply {
        val uri = exchange.requestURI
        val path = uri.rawPath.split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        if (path.take(2) != listOf("api", "v2")) return page(path)
        val method = exchange.requestMethod
        val found = routes.asSequence().mapNotNull { route -> route.args(method, path.drop(2))?.let { route to it } }
                .firstOrNull() ?: fail(404.0, "No such endpoint: $method ${uri.path}")
        val key = exchange.requestHeaders.getFirst("BOC_SESSION_KEY")
        val account = store.session(key)
        if (!found.first.open && account == null) fail(403.1, "You are not signed in")
        val text = exchange.requestBody.reader().readText()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val result = found.first.run(store, Call(key, account, found.second, body, query))
        return Reply(200, if (result is JsonElement || result is Iterable<*>) tree(result) else JsonObject())
    }

    private fun page(path: List<String>): Reply = when {
        path == listOf("rules") -> html("Rules", "<p>${esc(Store.RULES)}</p>")
        path == listOf("faq") -> html("FAQ", "<h2>How do I play?</h2><p>Join a championship, predict the score of each " +
                "game before it starts, and earn points when it is played.</p><h2>How do groups work?</h2><p>Create a group " +
                "and share its code: the players who ask to join it are accepted by its creator.</p>")
        path.size == 2 && path[0] == "sharePro" -> store.sharedPronostic(path[1].toLong())?.let { html("Prediction", esc(it)) }
        path.size == 2 && path[0] == "share" -> store.sharedGroup(path[1])?.let { html("Group ${path[1]}", esc(it)) }
        path.size == 3 && path[0] == "images" -> Reply(200, png(PALETTE[path[2].removeSuffix(".png").toInt() % PALETTE.size]), "image/png")
        else -> null
    } ?: html("Not found", "Nothing here.", 404)

    private fun html(title: String, content: String, status: Int = 200) = Reply(status,
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                    "<body><h1>$title</h1>$content</body></html>", "text/html; charset=utf-8")

    private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private val PALETTE = intArrayOf(0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41)

    /** A 48x48 PNG of one colour. */
    private fun png(rgb: Int): ByteArray {
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private class Reply(val status: Int, val body: Any, val type: String = "application/json; charset=utf-8")
}

class ApiError(val code: Double, message: String) : RuntimeException(message)

fun fail(code: Double, message: String): Nothing = throw ApiError(code, message)

/** One API request: the caller's session key and account, the path's wildcard segments, the JSON body and the query. */
class Call(val key: String?, val account: Account?, val args: List<String>, val body: JsonObject, val query: Map<String, String>) {
    val me: Account get() = account!!

    fun id(index: Int) = args[index].toLong()

    fun long(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asLong ?: fail(400.0, "$name is missing")

    fun str(name: String): String? = body.get(name)?.takeIf { !it.isJsonNull }?.asString

    fun need(name: String) = str(name)?.takeIf { it.isNotBlank() } ?: fail(400.0, "$name is missing")
}

/** An endpoint: verb and path under /api/v2/, '*' for a path parameter; open ones need no session. */
class Route(val method: String, pattern: String, val open: Boolean = false, val run: Store.(Call) -> Any?) {
    private val parts = pattern.split('/').filter { it.isNotEmpty() }

    fun args(method: String, path: List<String>): List<String>? =
            if (method != this.method || path.size != parts.size || parts.indices.any { parts[it] != "*" && parts[it] != path[it] }) null
            else path.filterIndexed { i, _ -> parts[i] == "*" }
}

/** A JSON object of the pairs whose value is not null. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    pairs.forEach { (key, value) -> if (value != null) add(key, tree(value)) }
}

fun tree(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Date -> JsonPrimitive(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(value))
    is Iterable<*> -> JsonArray().apply { value.forEach { add(tree(it)) } }
    else -> throw IllegalArgumentException("Not JSON: $value")
}
