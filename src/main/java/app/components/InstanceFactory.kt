package app.components

/** Builds a component instance from the container's other components. */
fun interface InstanceFactory {
  fun resolve(container: DependencyContainer): Any?
}
