// Stand-in backend: endpoints of the area "prof-mine".
package stubserver;

final class ProfMineApi {

    static void register(Api api) {
    }
}
