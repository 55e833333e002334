package app.content

import app.bottomnavigation.BadgeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import renvitro.MutableRenviTro

/** The messaging tab's badge: the unread message count that each page state change reports. */
class MessagingBadgeFlow(pageStateChanges: Flow<MutableRenviTro?>) :
    Flow<BadgeState> by BottomNavFlowMapper(pageStateChanges.map { it?.getParameter("unreadmessagecount")?.toIntOrNull() })
