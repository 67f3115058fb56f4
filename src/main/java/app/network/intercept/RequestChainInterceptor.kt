package app.network.intercept

import b3.t_2
import h3.g_2
import okhttp3.Response

object RequestChainInterceptor : t_2 {
    override fun a(chain: t_2.a_2): Response {
        // Throws ClassCastException when the chain passed in is not a g_2.
        val realChain = chain as g_2
        val request = realChain
            .e()
            .t(realChain)
        // copy of the chain with only its second component replaced
        return g_2
            .b(realChain, 0, request, null, 0, 0, 0, 61, null)
            .d(realChain.h())
    }
}
