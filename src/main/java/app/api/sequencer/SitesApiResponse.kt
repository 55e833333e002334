package app.api.sequencer

/** The configured sites, as the handler factory names them. */
typealias SitesApiResponse = SitesResponse
