package edu.umass.livingapp.databinding

import android.view.View
import app.content.viewmodel.SplashViewModel

/** The splash screen's binding: its view model holds nothing to show. */
class SplashViewModelBindingImpl(root: View) : ViewModelDataBinding<SplashViewModel>(root, SplashViewModel::class.java)

// The layouts below have no view model in the app: their bindings hold no variable and bind nothing.

/** The binding of fragment_login. */
class FragmentLoginBindingImpl(root: View) : ViewModelDataBinding<Nothing>(root, null)

/** The binding of communicate_message_view_model. */
class CommunicateMessageViewModelBindingImpl(root: View) : ViewModelDataBinding<Nothing>(root, null)

/** The binding of message_center_view_model. */
class MessageCenterViewModelBindingImpl(root: View) : ViewModelDataBinding<Nothing>(root, null)

/** The binding of splash_dialog_fragment_view_model. */
class SplashDialogFragmentViewModelBindingImpl(root: View) : ViewModelDataBinding<Nothing>(root, null)

/** The binding of view_pager_view_model. */
class ViewPagerViewModelBindingImpl(root: View) : ViewModelDataBinding<Nothing>(root, null)
