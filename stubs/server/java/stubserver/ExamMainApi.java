// Stand-in backend: endpoints of the area "exam-main".
package stubserver;

final class ExamMainApi {

    static void register(Api api) {
    }
}
