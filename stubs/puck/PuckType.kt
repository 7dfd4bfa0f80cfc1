// Stand-in for the map SDK's puck bearing source (not served).
package puck

enum class PuckType { HEADING, COURSE }
