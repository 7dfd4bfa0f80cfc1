package producers

import datastate.CorruptionError

/** Produces new data in place of corrupted data. */
fun interface DataProducer {
  operator fun invoke(error: CorruptionError): Any?
}
