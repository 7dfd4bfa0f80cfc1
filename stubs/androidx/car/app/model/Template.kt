// Stand-in for the car library's screen template (not served): a title and the actions the car host shows.
package androidx.car.app.model

class Template(val title: String, val actions: List<Action>)
