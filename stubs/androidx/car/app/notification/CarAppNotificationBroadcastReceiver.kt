// Stand-in for the car library's notification-action receiver; only its tag is read here.
package androidx.car.app.notification

object CarAppNotificationBroadcastReceiver {
  const val a = "CarApp.NotificationReceiver"
}
