/*
 * Routes results from several callback interfaces into the object held in `target`, with `kind`
 * choosing the behaviour in the methods that read it. `b` reads a `handled` flag from a JSON reply
 * and hands it on, and `invoke` forwards a string to `PromoteId.a`. `d` runs database work on a
 * `C1.i_2` store, using a transaction for kinds 0 to 2 and calling `target.c.a` once per loaded
 * item otherwise. `onComplete` turns a finished `Task` into exactly one call on a `q`: `c` with a
 * value or `b` on success, or `a` with an error on failure. `run` keeps the largest numeric data
 * id seen in metadata loads for one of two sources and then calls `target.m()`.
 */
package app.callbacks

import B1.l_2
import B1.m_2

import android.util.Log
import app.logging.SyncErrorCode

import b6.n_2
import b6.q
import b6.t_2
import b6.u_2
import b6.v_2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Expected
import com.mapbox.maps.SourceDataLoaded
import com.mapbox.maps.SourceDataLoadedCallback
import com.mapbox.maps.SourceDataLoadedType
import com.mapbox.maps.extension.style.types.PromoteId

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import s3.G_2
import s3.J_2
import s3.K_2

/**
 * Each branch casts `target` to the type its `kind` expects, so a mismatch throws
 * ClassCastException there. Only `d` and `onComplete` read `kind`; `b`, `invoke` and `run` ignore
 * it.
 */
class CallbackAdapter(
    val target: Any,
    val kind: Int
) : D1.b_2<Any?>,
    Expected.Transformer<String, String>,
    W5.c_2<Any?>,
    SourceDataLoadedCallback,
    OnCompleteListener<Any?> {

    override fun b(reply: Any?) {
        // The reply is unwrapped through two levels: this adapter's target must be another
        // CallbackAdapter whose own target is a `J0.b_2`.
        val outer = target as CallbackAdapter
        // A null reply gives false through the elvis operator. A missing or non-boolean `handled`
        // makes `getBoolean` throw JSONException, which is logged and also gives false, so
        // `{"handled":true}` gives true and `{}` gives false.
        val handled = try {
            (reply as JSONObject?)?.getBoolean("handled") ?: false
        } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            false
        }
        (outer.target as J0.b_2).f(handled)
    }

    override fun invoke(input: String?): String {
        // A null input throws NullPointerException at `!!` before `PromoteId.a` runs.
        return PromoteId.a((target as PromoteId), input!!)
    }

    override fun d(): Any? {
        // Only kinds 0 and 1 return a value; kind 2 and any other kind end with null.
        when (kind) {
            0 -> {
                val store = target as C1.i_2
                // The map and the reset builder go, together with the store, into the `A1.a_2`
                // passed to `C1.i_2.v`, which is applied to the query cursor; the result is cast
                // to `y1.a_2`.
                val builder = l.e(9)
                builder.b = null
                builder.d = ArrayList()
                builder.c = null
                builder.e = ""
                val map = HashMap<Any?, Any?>()
                val database = store.d()
                // `setTransactionSuccessful` is reached only if the query and the cast both
                // succeed; otherwise `endTransaction` in the finally block ends the transaction
                // without marking it successful.
                database.beginTransaction()
                val metrics = try {
                    val loaded = C1.i_2.v(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        A1.a_2(store, map, builder, 3)
                    ) as y1.a_2
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            1 -> {
                val store = target as C1.i_2
                // The cutoff is `store.b.d()` minus `store.d.d`: with 1,000,000 and 600,000,
                // events with `timestamp_ms` below 400,000 are counted and deleted.
                val cutoffMs = store.b.d() - store.d.d

                val database = store.d()
                database.beginTransaction()
                val deleted = try {
                    // The count query and the delete share one argument array inside one
                    // transaction, so both use the same cutoff.
                    val args = arrayOf(cutoffMs.toString())
                    val rows = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )

                    // `use` closes the cursor even if `store.s` throws partway through.
                    rows.use { c ->
                        while (c.moveToNext()) {
                            val count = c.getInt(0)
                            val transport = c.getString(1)
                            // Each transport group is reported to `store.s` before deletion. For
                            // example, three old rows for "x" and two for "y" give `s(3,
                            // MESSAGE_TOO_OLD, "x")` and `s(2, MESSAGE_TOO_OLD, "y")`, and the
                            // delete then returns 5.
                            store.s(count, SyncErrorCode.MESSAGE_TOO_OLD, transport)
                        }
                    }

                    // The row count from `delete` becomes the return value of `d` for kind 1.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            2 -> {
                // For kind 2, the store is read from field `i` of an `l_2` target.
                val store = (target as l_2).i as C1.i_2
                val database = store.d()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event table and writing the upload timestamp share one
                    // transaction, so a failure in either statement leaves both unapplied.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The current value of `store.b.d()` is written into the SQL text as a
                    // literal, not bound as an argument.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.b.d()}").execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }

                return null
            }
            else -> {
                target as m_2
                // In the default branch, the store's `o` is given `C1.e(0)`, and each resulting
                // `v1.i_2` is passed to `target.c.a` with 1 and false.
                val loader = (target.b as C1.i_2)
                    .o(C1.e(0)) as Iterable<v1.i_2>

                for (result in loader) {
                    target.c.a(result, 1, false)
                }
            }

        }
        return null
    }


    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kinds 10–12, 15, 17, 18, 21 and 24–27 share this shape: a `K_2` result is converted
            // by `a.a_2.W` and passed to `c`, and a failure's exception goes through `V1.a_2.e0`
            // to `a`.
            10 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            11 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            12 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            // Kinds 9, 13, 19, 20 and 22, and every unlisted kind, report success by calling `b()`
            // with no value.
            13 -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            14 -> {
                target as q
                return if (task.isSuccessful) {
                    // Kind 14 passes the result string to `c` unchanged.
                    target.c(task.result as String)
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            15 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            16 -> {
                target as q
                if (task.isSuccessful) {
                    val result = task.result as J_2
                    // Codes 0, 1, 2, 4, 5 and 6 map to an operation; any other code, such as 3,
                    // gives null and leads to the IllegalStateException below, thrown from
                    // `onComplete` instead of being passed to `target.a`.
                    var operation = when (result.a) {
                        0 -> n_2.PASSWORD_RESET
                        1 -> n_2.VERIFY_EMAIL
                        2 -> n_2.RECOVER_EMAIL
                        5 -> n_2.VERIFY_AND_CHANGE_EMAIL
                        6 -> n_2.REVERT_SECOND_FACTOR_ADDITION
                        4 -> n_2.EMAIL_SIGN_IN
                        else -> null
                    }
                    var first: String? = null
                    var second: String? = null
                    val payload = result.b
                    // Codes 0 and 1 fill only `first`, from `payload.d()`. Codes 2 and 5 expect a
                    // `G_2` pair supplying both strings, and codes 4 and 6 leave both null.
                    if ((payload != null && result.a == 1) || result.a == 0) {
                        first = payload.d()
                    } else if (result.a == 2 || result.a == 5) {
                        val pair = payload as G_2
                        first = pair.a as String
                        second = pair.b
                    }
                    val data = v_2()
                    data.a = first
                    data.b = second

                    val codeInfo = u_2()
                    // The null check runs after `data` is built, so an unmapped code still reads
                    // the payload first.
                    if (operation == null) {
                        throw IllegalStateException("Nonnull field \"operation\" is null.")
                    }
                    codeInfo.a = operation
                    codeInfo.b = data
                    return target.c(codeInfo)

                }
                // Reached only when the task failed, because the success path returns above.
                return target.a(V1.a_2.e0((task.exception)))

            }

            17 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            18 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            19 -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            20 -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            21 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(
                        a.a_2.W(
                            task.result as K_2
                        )
                    )
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            22 -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            23 -> {
                target as q
                return if (task.isSuccessful) {
                    // Kind 23 passes field `a` of the `s3.j` result to `c`.
                    target.c((task.result as s3.j).a)
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            24 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(a.a_2.W(task.result as K_2))
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            25 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(a.a_2.W(task.result as K_2))
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            26 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(a.a_2.W(task.result as K_2))
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            27 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(a.a_2.W(task.result as K_2))
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            28 -> {
                target as q
                return if (task.isSuccessful) {
                    target.c(a.a_2.W(task.result as K_2))
                } else {
                    val exception = task.exception
                    // The failure is matched by message text; one without a message takes the
                    // generic conversion.
                    if (exception?.message?.contains("User was not linked to an account with the given provider.") == true) {
                        // Here the error is built directly as a `t_2` with code NO_SUCH_PROVIDER
                        // and a null third argument, bypassing `V1.a_2.e0`.
                        target.a(t_2("NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.", null))
                    } else {
                        target.a(V1.a_2.e0(exception))
                    }
                    // Returning Unit makes this branch's value match the success branch.
                    Unit
                }
            }

            9 -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }

            else -> {
                target as q
                return if (task.isSuccessful) {
                    target.b()
                } else {
                    target.a(V1.a_2.e0(task.exception))
                }
            }
        }
    }


    override fun run(loadedState: SourceDataLoaded) {
        target as W4.h_2
        // A missing or non-numeric `dataId` stops here, so "abc" is ignored and "42" becomes 42.
        val id = loadedState.dataId ?: return
        val quadKey = id.toLongOrNull() ?: return

        // Only METADATA loads are counted; other load types return without updating anything.
        if (loadedState.type != SourceDataLoadedType.METADATA) return

        // The source id is checked against `target.u.a` first, so if both ids were equal,
        // `target.n` would be used. Any other source returns early.
        val status = when (loadedState.sourceId) {
            target.u.a -> target.n
            target.w.a -> target.o
            else -> return
        }

        // The stored value only rises: with `b` at 40, id 42 sets it to 42, and a later 41 leaves
        // it at 42.
        status.b = maxOf(status.b, quadKey)

        // `m()` runs after every accepted load, even when the maximum did not change.
        target.m()
    }

}
