/*
 * Lists the codes the traffic classes switch on, in the order mobile, Wi-Fi, all.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

public interface NetworkTypes {

    // 1 = mobile, 2 = wifi, -1 = all
    int NETWORK_TYPES[] = {1, 2, -1};

}
