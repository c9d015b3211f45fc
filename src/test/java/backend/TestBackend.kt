package backend

/** One backend stand-in for the test run, on loopback; the "vttools.host" setting points the app at it. */
object TestBackend {
    val server: LocalBackend by lazy {
        LocalBackend().start(0).also { System.setProperty("vttools.host", it.url()) }
    }
}
