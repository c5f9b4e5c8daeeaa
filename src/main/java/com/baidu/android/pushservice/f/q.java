/*
 * Runs p's deferred step: when com.baidu.frontia.base.b.a.b rejects p.a_4 it returns, logging only
 * if a_2.a allows; otherwise it calls p.b with the stored flag, then clears p.c_3.
 */
package com.baidu.android.pushservice.f;

import com.baidu.android.pushservice.a_2;

class q implements Runnable {

  final boolean a_4;

  final p b;

  q(p sender, boolean flag) {
    this.b = sender;
    this.a_4 = flag;
  }

  @Override
  public void run() {
    if(!com.baidu.frontia.base.b.a.b(this.b.a_4)) {
      if(a_2.a(this.b.a_4)) {
        com.baidu.frontia.base.a.a.a.d("Statistics-BaseSender", "Network is not reachable!");
      }
      return;
    }

    this.b.b(this.a_4);
    this.b.c_3 = false;
  }
}
