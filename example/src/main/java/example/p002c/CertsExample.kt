package example

// Drives the statistics, certificate, bean-dump and key jobs of 002_com: each job's class is loaded
// the way the host would load it, and what comes back (here: the empty packed string table stops it) is printed.
private val jobs = mapOf(
    "statistics" to "com.intellij.ide.statistics.StatisticsEventLogger",
    "certificates" to "com.jetbrains.certificates.CertChainValidator",
    "config" to "com.jetbrains.beandump.ServerConfig",
    "channel" to "com.jetbrains.beandump.ChannelFactory",
    "dump" to "com.jetbrains.beandump.PropertyDumper",
    "keys" to "com.jetbrains.guest.keys.KeyGenerator",
)

fun main(args: Array<String>) {
    for (job in args.ifEmpty { jobs.keys.toTypedArray() }) {
        val name = jobs[job] ?: run { println("$job: unknown job, one of ${jobs.keys}"); return@run null } ?: continue
        try {
            Class.forName(name, true, object {}.javaClass.classLoader)
            println("$job: $name loaded")
        } catch (e: ExceptionInInitializerError) {
            println("$job: stopped, ${name.substringAfterLast('.')} cannot initialise (packed string table is empty): ${e.cause}")
        }
    }
}
