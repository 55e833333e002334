package app.dependencies

import activity.HostActivity

/*
 * The graph hands each part that needs the current activity its own name for the monitor's
 * getter; all of them wait for a live activity in the same way.
 */
typealias ExternalActivityProvider = ActivityGetterFunction
typealias PrimaryActivityProvider = ActivityGetterFunction
typealias SecondaryActivityProvider = ActivityGetterFunction
typealias UserMenuActivityProvider = ActivityGetterFunction
typealias GarleLixLocationActivityProvider = ActivityGetterFunction

/** The activity that ActivityFetchRef and ActivityGetterRef hand out. */
typealias ActivityRef = HostActivity

/** The cancel button of the "not connected" dialog, as InternetConnectionDialog names it. */
typealias ConnectionDialogListener = app.ui.ActivityDialogListener

/* Function objects of the graph that stand under another name in their own files. */
typealias SecondaryContentShower = ContentShowFunction2
internal typealias ViewModelUrlOpener = NullContentRequestLambda
internal typealias ViewModelContentOpener = ContentRequestLambda2
internal typealias NetworkStateCallback = DrawableIdResolver
internal typealias CoordinatorContentOpener = ContentInitializerLambda
typealias UserMenuSiteSwitch = OpenRenviTroRef
typealias SiteContentPipelineFactory = LocationRepositoryFactoryRef
