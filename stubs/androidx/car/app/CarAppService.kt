// Stand-in for the car library's car app service (not served): the car host asks it for a session when it binds.
package androidx.car.app

abstract class CarAppService {
  abstract fun onCreateSession(): Session
}
