/*
 * Binds the close row's label and click handler to its layout.
 */
package app.usermenu

import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class CloseMenuViewModel (
    val title: String?,
    val onClick: () -> Unit,
) : BaseViewModel(R.layout.close_user_menu_view_model)
