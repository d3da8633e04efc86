// Stand-in backend: endpoints of the area "mine-masses".
package stubserver;

final class MineMassesApi {

    static void register(Api api) {
    }
}
