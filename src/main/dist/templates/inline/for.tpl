for (int ($var) = 0; ($var) < ($count); ($var)++) {
    |
}
