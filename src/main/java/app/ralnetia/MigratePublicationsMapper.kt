package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import ew.s_2
import sv.m_2

/**
 * Every cid is copied against the same destination service. Each copy still gets its own
 * ResultChain.
 */
class MigratePublicationsMapper(val service: Service) : (List<String>) -> sv.b_2 {
    override fun invoke(it: List<String>): sv.b_2 {
        return s_2(m_2.h(it)
                .g(CopyPublicationCompletable(service)))
    }
}
