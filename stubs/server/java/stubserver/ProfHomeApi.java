// Stand-in backend: endpoints of the area "prof-home".
package stubserver;

final class ProfHomeApi {

    static void register(Api api) {
    }
}
