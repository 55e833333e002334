package app.viewmodel

/* The names under which the app's object graph knows these classes. */
typealias ScreenViewModelFactory = content.pipeline.ContentRequestPipelineCreator
