package app.components

/** Gives out components by type. */
interface DependencyContainer {
  fun <T : Any> get(type: Class<T>): T
}
