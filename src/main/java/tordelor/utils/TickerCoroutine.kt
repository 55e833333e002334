package tordelor.utils

import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Emits Unit after the initial delay and then once every period
internal suspend fun FlowCollector<Unit>.tickerCoroutine(initialDelay: Duration, period: Duration) {
    delay(initialDelay.toKotlinDuration())
    emit(Unit)
    // Never ends by itself; stops only when the collecting coroutine is cancelled.
    while (true) {
        delay(period.toKotlinDuration())
        emit(Unit)
    }
}
