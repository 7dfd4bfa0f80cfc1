// Stand-in for the car library's template action (not served): a titled button and its click listener.
package androidx.car.app.model

class Action(val title: String, val onClickListener: OnClickListener)
