/*
 * Signals a retry by emitting Unit on the view model's retryChannel.
 */
package app.content

class ConnectivityMessageRefreshCoroutine(
	private val viewModel: ConnectivityMessageViewModel) {
	suspend operator fun invoke() {
		viewModel.retryChannel.emit(Unit)
	}
}
