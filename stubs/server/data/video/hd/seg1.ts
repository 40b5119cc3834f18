part 1
