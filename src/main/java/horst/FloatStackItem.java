/*
 * Holds a width together with the y coordinate where it ends.
 */
package horst;

/** 浮现的栈目录
 */

class FloatStackItem
{
    int width;
    int yEnd;

    FloatStackItem(int width, int end)
    {
        this.width = width;
        this.yEnd = end;
    }
}
