package app.content

/* The names under which the app's object graph knows these classes. */
typealias CompositeContentPresenter = AnyCondition
typealias ContentActionHandler = AppLinkHandler
typealias ContentNavigationCoordinator = ContentInitializer
typealias ContentPresenter = Condition
typealias ContentRequestPipeline = ContentRequestHandlerAndJavaScriptPostInterceptHelper
typealias ExternalContentOpener = ScopedAction
typealias MainContentPresenter = PipelineContentController
typealias ModalContentPresenter = MultiContentManager
