/*
 * Adapts the factory's createBiometricAuthenticationChallengeUi into a suspending function value
 * that takes an event id plus success and failure callbacks, and forwards each argument to it by
 * name.
 */
package app.renvitro.handler

import login.biometric.BiometricChallengeUi

class BiometricChallengeUiReference(
  private val receiver: RenviTroContentRequestHandlerDefaultFactory, // createBiometricAuthenticationChallengeUi
) : suspend (String, (String) -> Unit, (String) -> Unit) -> BiometricChallengeUi {

  override suspend fun invoke(
    eventId: String,
    onSuccess: (String) -> Unit,
    onFail: (String) -> Unit,
  ): BiometricChallengeUi {
    return receiver.createBiometricAuthenticationChallengeUi(
      eventId = eventId,
      onSuccess = onSuccess,
      onFail = onFail,
    )
  }
}
