/*
 * Reads a page number from a request and turns a result count and a page into a row offset, for
 * pages of listMax rows each.
 */
package pt.opensoft.util;

import pt.opensoft.msg.Request;
import pt.opensoft.msg.ValidateException;

public class PageManager {
    public static final String PAGE_PARAMETER = "page";

    private final int listMax;
    private final Request request;

    public PageManager(final Request request, final int listMax) {
        this.request = request;
        this.listMax = listMax;
    }

    /**
     * Defaults to page 1 when the parameter is absent; a non-numeric value throws
     * ValidateException.
     */
    public int getPageNumber() {
        final String pageStr = request.getString(PAGE_PARAMETER);
        if (pageStr != null) {
            if (!StringUtil.isNumeric(pageStr)) {
                throw new ValidateException(PAGE_PARAMETER,
                        "A Página indicada é inválida: " + pageStr);
            }
            return Integer.parseInt(pageStr);
        }
        return 1;
    }

    /**
     * Rounds up: with listMax 10, a count of 25 gives 2 + 1 = 3 pages, and a count of 0 gives 0.
     */
    public int getTotalNumberOfPages(final int count) {
        return count / listMax + (count % listMax > 0 ? 1 : 0);
    }

    /**
     * Clamps page into 1..numberOfPages; with listMax 10, page 3 gives offset 20, and
     * numberOfPages 0 still yields offset 0.
     */
    public int getOffset(int page, final int numberOfPages) {
        if (page > numberOfPages) {
            page = numberOfPages;
        }
        if (page < 1) {
            page = 1;
        }
        return (page - 1) * listMax;
    }
}
