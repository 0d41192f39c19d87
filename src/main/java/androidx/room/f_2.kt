/*
 * Holds the settings used to build a Room database. The constructor copies each argument, in
 * order, into public fields a through u. Nothing here validates or combines them. Only v and w are
 * not constructor arguments, and they stay mutable after construction.
 */
package androidx.room

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

/**
 * SuppressLint silences the lint rule that wants lambda-like parameters last, since several
 * functional parameters, such as the Callable, come before other parameters.
 */
class f_2 @SuppressLint("LambdaLast") constructor(
    context: Context,
    name: String?,
    sqliteOpenHelperFactory: f3.c_2.c_3?,
    migrationContainer: RoomDatabase.c_2,
    migrationList: List<RoomDatabase.b_2>?,
    allowMainThreadQueries: Boolean,
    journalMode: RoomDatabase.JournalMode,
    queryExecutor: Executor,
    transactionExecutor: Executor,
    multiInstanceInvalidationServiceIntent: Intent?,
    useDropFallback: Boolean,
    useCopyFallback: Boolean,
    useDestructiveMigrationFrom: Set<Int>?,
    copyFromAssetPath: String?,
    copyFromFile: File?,
    copyFromInputStream: Callable<InputStream>?,
    typeConverters: List<Any>,
    autoMigrationSpecs: List<Any>,
    allowDestructiveMigrationForAllTables: Boolean,
    prepackagedDatabaseCallback: e3.c_2?,
    coroutineContext: CoroutineContext?,
) {
    @JvmField
    val a: Context = context

    /**
     * Stored as given, so it may be null; this class does not interpret a null name.
     */
    @JvmField
    val b: String? = name

    @JvmField
    val c: f3.c_2.c_3? = sqliteOpenHelperFactory

    @JvmField
    val d: RoomDatabase.c_2 = migrationContainer

    /**
     * A null list and an empty list are kept as passed, not normalized to one another.
     */
    @JvmField
    val e: List<RoomDatabase.b_2>? = migrationList

    @JvmField
    val f: Boolean = allowMainThreadQueries

    /**
     * The journal mode for this database.
     */
    @JvmField
    val g: RoomDatabase.JournalMode = journalMode

    /**
     * The [Executor] used to execute asynchronous queries.
     */
    @JvmField
    val h: Executor = queryExecutor

    /**
     * The [Executor] used to execute transactions.
     */
    @JvmField
    val i: Executor = transactionExecutor

    @JvmField
    val j: Intent? = multiInstanceInvalidationServiceIntent

    @JvmField
    val k: Boolean = useDropFallback

    @JvmField
    val l: Boolean = useCopyFallback

    /**
     * Versions from useDestructiveMigrationFrom; null is kept as null rather than turned into an
     * empty set.
     */
    @JvmField
    val m: Set<Int>? = useDestructiveMigrationFrom

    /**
     * n, o and p may each be null independently; nothing in this class requires that exactly one
     * copy source is set.
     */
    @JvmField
    val n: String? = copyFromAssetPath

    @JvmField
    val o: File? = copyFromFile

    /**
     * Only the Callable is stored and it is not called here, so no stream is opened while this
     * holder is built.
     */
    @JvmField
    val p: Callable<InputStream>? = copyFromInputStream

    @JvmField
    val q: List<Any> = typeConverters

    @JvmField
    val r: List<Any> = autoMigrationSpecs

    @JvmField
    val s: Boolean = allowDestructiveMigrationForAllTables

    @JvmField
    val t: e3.c_2? = prepackagedDatabaseCallback

    /**
     * A null context is stored as is, with no default filled in.
     */
    @JvmField
    val u: CoroutineContext? = coroutineContext

    /**
     * A var starting at true, so later code may change it after construction.
     */
    @JvmField
    var v: Boolean = true

    /**
     * Also a var, starting at 25 and reassignable after construction.
     */
    @JvmField
    var w: Int = 25
}
