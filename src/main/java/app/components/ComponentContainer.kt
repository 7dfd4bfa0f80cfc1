package app.components

import android.content.Context
import app.bridge.CallbackHandler

/** Serves the app [context] and builds every other component from its definition, each in a traced section. */
class ComponentContainer(
  private val context: Context,
  private val definitions: List<ComponentDefinition>,
) : DependencyContainer {
  override fun <T : Any> get(type: Class<T>): T {
    if (type == Context::class.java) return type.cast(context)!!
    val definition = definitions.firstOrNull { it.type == type }
      ?: throw IllegalArgumentException("No component of type ${type.name}")
    return type.cast(CallbackHandler(0, definition.name, definition).resolve(this))!!
  }
}
