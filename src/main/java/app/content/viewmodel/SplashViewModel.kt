/*
 * Splash screen view model that carries only its layout and no state.
 */
package app.content.viewmodel

import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class SplashViewModel: BaseViewModel(R.layout.splash_view_model)
