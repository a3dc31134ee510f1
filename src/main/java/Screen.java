/**
 * Constants naming screen states; declaration order fixes each constant's ordinal value.
 */
enum Screen {
    ssLogo,
    ssMainMenu,
    ssPartita,
    ssAiuto,
    ssInfo,
    ssOpzioni,
    ssBlack
}
