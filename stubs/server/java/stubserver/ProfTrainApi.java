// Stand-in backend: endpoints of the area "prof-train".
package stubserver;

final class ProfTrainApi {

    static void register(Api api) {
    }
}
