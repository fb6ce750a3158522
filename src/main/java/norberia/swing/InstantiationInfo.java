/*
 * Bundles a name id, a temporary id and an instantiation string array, all set by one constructor.
 */
package norberia.swing;

class    InstantiationInfo
{
    String tmpId;
    String nameId;
    String[] instantiationString;
    
    /**
     * The name id comes before the temporary id here, the reverse of the field order.
     */
    public InstantiationInfo( String nameId,String tmpId,String instantiationString[] )
    {
        this.tmpId=tmpId;              
        this.nameId = nameId;
        this.instantiationString = instantiationString;       
    }
}
