// Stand-in for giraffeplayer2, which no registry serves: a controller UI made by the
// PlayerManager's MediaControllerGenerator. If the made controller is a View, the stand-in
// VideoView shows it on top of the video; the app's generator returns null (no controller).
package tcking.github.com.giraffeplayer2;

public interface MediaController {
}
