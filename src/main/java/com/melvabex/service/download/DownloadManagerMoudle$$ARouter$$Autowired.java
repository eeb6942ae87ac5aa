/*
 * Injector that ARouter runs for DownloadManagerMoudle: it resolves the provider at
 * /download/service and stores it in iDownloadService, cast to IDownloadService.
 */
package com.melvabex.service.download;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class DownloadManagerMoudle$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DownloadManagerMoudle substitute = (DownloadManagerMoudle)target;
    // This path must equal the one the download service is registered under, or the field receives
    // null.
    substitute.iDownloadService = (IDownloadService) ARouter.getInstance().build("/download/service").navigation();
  }
}
