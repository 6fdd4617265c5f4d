package net.caldetra.mea.user

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.DashboardFragment

/** After a logout: back to the home screen, with a cleared back stack. */
object LogoutUiRunnable : Runnable {
    override fun run() {
        ViewController.getInstance().changeFragment(DashboardFragment(), true, false)
    }
}
