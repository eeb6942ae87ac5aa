package com.melvabex.service.download;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class DownloadManagerMoudle$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = f.a().a(SerializationService.class);
    DownloadManagerMoudle substitute = (DownloadManagerMoudle)target;
    // No constant is shown for this path. The provider registered there must implement
    // IDownloadService.
    substitute.iDownloadService = (IDownloadService) f.a().a("/download/service").j();
  }
}
