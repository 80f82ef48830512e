package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import mynewspapers.CidSwitchConsumer
import app.api.NewspaperLoader
import app.api.ResultChain

class CopyPublicationCompletable(val service: Service) : (String) -> sv.m_2<Any> {
    override fun invoke(it: String): sv.m_2<Any> {
        // One ResultChain per cid, shared by NewspaperLoader and CidSwitchConsumer, so both steps
        // see the same chain.
        val resultChain = ResultChain()
        val single: sv.s_2<*> = fw.p_2(NewspaperLoader(resultChain, it))
        val subscribed = single.k(ow.a_2.b)
        val mapped = fw.k_2(subscribed, CidSwitchConsumer(resultChain, service))
        val completable: sv.b_2 = aw.k_2(mapped)
        // Converts the completable into an observable
        return if (completable is yv.c_2<*>) completable.b() as sv.m_2<Any> else aw.s_2<Any>(completable)
    }

}
