// Stand-in for expo-modules-core, which loads this module in an Expo app and can't be had here.
package expo.modules.kotlin.modules

import android.content.Context

class AppContext(val reactContext: Context?)

abstract class Module {
  lateinit var appContext: AppContext
  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData {
  var name = ""
  val functions = HashMap<String, (List<Any?>) -> Any?>()
  fun Name(name: String) { this.name = name }
  fun <A, B> Function(name: String, body: (A, B) -> Any?) { functions[name] = { body(it[0] as A, it[1] as B) } }
  fun <A, B, C> Function(name: String, body: (A, B, C) -> Any?) { functions[name] = { body(it[0] as A, it[1] as B, it[2] as C) } }
}

fun ModuleDefinition(block: ModuleDefinitionData.() -> Unit) = ModuleDefinitionData().apply(block)
