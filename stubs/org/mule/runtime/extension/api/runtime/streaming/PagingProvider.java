// Stand-in for the host runtime's paged operation result: pages are asked for until one is empty.
package org.mule.runtime.extension.api.runtime.streaming;

import java.util.List;

public interface PagingProvider<C, T> {

  List<T> getPage(C connection);
}
