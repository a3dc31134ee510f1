/**
 * Package-private enum of six constants; their order sets ordinal(), and the trailing comma is
 * legal Java.
 */
enum GameState {
   sgStop,
   sgCambioLivello,
   sgGioco,
   sgFinale,
   sgPausa,
   sgGameOver,
}
