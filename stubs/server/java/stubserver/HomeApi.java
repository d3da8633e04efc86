// Stand-in backend: endpoints of the area "home".
package stubserver;

final class HomeApi {

    static void register(Api api) {
    }
}
