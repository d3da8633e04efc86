// Stand-in backend: endpoints of the area "mall".
package stubserver;

final class MallApi {

    static void register(Api api) {
    }
}
