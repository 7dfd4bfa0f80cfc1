// Stand-in for the map SDK's location puck description (not served).
package puck

open class LocationPuck
