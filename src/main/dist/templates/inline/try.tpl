try {
    |
} catch (Exception ex) {
    ex.printStackTrace();
}
