// Stand-in backend: endpoints of the area "train-main".
package stubserver;

final class TrainMainApi {

    static void register(Api api) {
    }
}
