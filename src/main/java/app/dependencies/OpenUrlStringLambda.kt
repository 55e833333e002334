package app.dependencies

import app.content.ContentRequest
import renvitro.RenviTro

class OpenUrlStringLambda(private val owner: EntryPointDependenciesImpl) : (RenviTro) -> Unit {
    override fun invoke(url: RenviTro) {
        val path = url.getPath();
        // A URL without a path, or one the factory cannot map, is ignored.
        if (path != null) {
            val fullreq = ContentRequest.factory.fromPath(path);
            if (fullreq != null) {
                owner.mapContentLoader.load(fullreq)
            }
        }
    }
}
