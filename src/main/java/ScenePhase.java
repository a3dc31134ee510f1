/**
 * Lists the phases of a scripted scene, one constant per phase.
 */
enum ScenePhase
{
	saFade1,
	saFade2,
	saPausa1,
	saArrivoAlieni,
	saPausa2,
	saArrivoAstronave,
	saDisegnaRaggio,
	saSalitaAlieni,
	saDopoRaggio,
	saPartenzaAstronave,
	saAstronaveUscita,
	saScritteFinali,
	saScritteFinaliWaitTasto
}
