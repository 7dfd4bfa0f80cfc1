package app.components

/** A named component of [type], built by [factory]. */
class ComponentDefinition(@JvmField val name: String, @JvmField val type: Class<*>, @JvmField val factory: InstanceFactory)
